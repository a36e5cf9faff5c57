/*
 * Receives the three button taps reported by LogoutTipsDialog.
 */
package adapter

interface LogoutTipsListener {
    fun	onLaterClick()
    fun	onUpdateClick()
    fun	onExitClick()
}
