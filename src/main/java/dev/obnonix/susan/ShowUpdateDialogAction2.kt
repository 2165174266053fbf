/*
 * Another no-argument callback that does nothing when it is invoked.
 */
package dev.obnonix.susan

internal class ShowUpdateDialogAction2 : () -> Unit {
    override fun invoke() {}
}
