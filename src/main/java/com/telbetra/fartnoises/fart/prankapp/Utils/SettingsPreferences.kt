package com.telbetra.fartnoises.fart.prankapp.Utils

/**
 * The type of Settings' settingsPreferences field.
 */
class SettingsPreferences
