package adapter

/**
 * Button callbacks for LogoutTipsDialog: later, update and exit.
 */
interface AccountView {
    fun	onLaterClick()
    fun	onUpdateClick()
    fun	onExitClick()
}
