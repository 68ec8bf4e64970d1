/*
 * Abstract callback; TapListener is the shown caller, passing the active patch and key.
 */
package com.dalrivik.compose;

/**
 * Receives the tool a tap on a patch control asks for: 4 the option dialog, 7 the filter dialog.
 */
abstract class ToolHandler
{
    abstract void dispatchTool(PatchDrawInfo pdi, int optionType);
}
