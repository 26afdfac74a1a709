package br.com.renvavex.plataformamobc.ui.activities.main

import base.BaseActivity

/** A screen that the register screen opens. */
class MainActivity : BaseActivity()
