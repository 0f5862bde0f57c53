package app.ui

/**
 * Answers of the login prompt that showFavoriteDialog shows: yes calls onLoginClick, no calls
 * onCancelClick.
 */
interface LoginPromptListener {
    /**
     * Neither method has a default body, so every implementation must handle both answers.
     */
    fun onLoginClick()
    fun onCancelClick()
}
