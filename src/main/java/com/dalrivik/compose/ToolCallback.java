/*
 * Routes a tool request for a patch to the activity: option type 4 opens the patch options, 7
 * opens the patch detail dialog, and any other type is ignored.
 */
package com.dalrivik.compose;

final class ToolCallback extends ToolHandler
{
    private ComposeActivity activity;

    ToolCallback(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    final void dispatchTool(PatchDrawInfo pdi, int optionType)
    {
        if(optionType == 4)
        {
            this.activity.showPatchOptions(pdi);
        }
        else if(optionType == 7)
        {
            this.activity.showPatchDetailDialog(pdi);
        }
    }

}
