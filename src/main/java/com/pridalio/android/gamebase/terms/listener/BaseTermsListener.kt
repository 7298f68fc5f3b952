package com.pridalio.android.gamebase.terms.listener

/**
 * Common type of the terms listeners.
 */
interface BaseTermsListener
