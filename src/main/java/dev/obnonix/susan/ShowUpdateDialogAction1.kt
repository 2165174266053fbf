/*
 * A no-argument callback whose invocation has no effect at all.
 */
package dev.obnonix.susan

internal class ShowUpdateDialogAction1 : () -> Unit {
    override fun invoke() {}
}
