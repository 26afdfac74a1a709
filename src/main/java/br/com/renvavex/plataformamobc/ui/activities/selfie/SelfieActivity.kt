package br.com.renvavex.plataformamobc.ui.activities.selfie

import base.BaseActivity

/** A screen that the register screen opens. */
class SelfieActivity : BaseActivity()
