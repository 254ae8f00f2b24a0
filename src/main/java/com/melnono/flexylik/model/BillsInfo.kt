package com.melnono.flexylik.model

/**
 * The bills part of an Idoom client search; the app reads none of its fields.
 */
class BillsInfo
