package com.melnono.flexylik.model

/**
 * The user attached to a top-up operation; the app reads none of its fields.
 */
class User
