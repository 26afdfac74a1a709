package br.com.renvavex.plataformamobc.ui.activities.introduction

import base.BaseActivity

/** A screen that the register screen opens. */
class IntroductionActivity : BaseActivity()
