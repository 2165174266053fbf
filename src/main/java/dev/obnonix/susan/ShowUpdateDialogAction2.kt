package dev.obnonix.susan

/**
 * Callback that does nothing when invoked.
 */
private class ShowUpdateDialogAction2 : () -> Unit {
    override fun invoke() {}
}
