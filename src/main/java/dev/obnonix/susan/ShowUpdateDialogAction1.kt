package dev.obnonix.susan

/**
 * Callback that does nothing when invoked.
 */
private class ShowUpdateDialogAction1 : () -> Unit {
    override fun invoke() {}
}
