package com.gallera.stream

// Textfarben der U-Bausteine (Listen, Dialoge): Haupttext, zweite und dritte Stufe, gedämpft.
typealias UX = TextColors
