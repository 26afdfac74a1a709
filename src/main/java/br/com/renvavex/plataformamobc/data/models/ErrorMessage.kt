package br.com.renvavex.plataformamobc.data.models

/** An error for the user: the dialog's title and message. A call that fails with one throws it. */
class ErrorMessage(val title: String, override val message: String) : Exception(message)
