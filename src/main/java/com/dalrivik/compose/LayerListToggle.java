/*
 * Shows and hides the layer list panel in the compose activity. Showing pins the panel to the
 * parent's right or left edge according to gravity and clears the opposite rule. It redraws the
 * panel and compose view only if the layout rules actually changed. Hiding sets the panel GONE
 * when it reports itself visible.
 */
package com.dalrivik.compose;

import android.view.View;
import android.widget.RelativeLayout;

import com.dalrivik.R;

final class LayerListToggle extends LayerListController
{
    private ComposeActivity activity;

    LayerListToggle(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    final void showLayerList(int gravity)
    {
        View layerListLayout = this.activity.findViewById(R.id.layerListLayout);
        if(layerListLayout != null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layerListLayout.getLayoutParams();
            // The rules array is copied before editing so the comparison below sees the old
            // values.
            int[] oldRules = params.getRules().clone();

            if(gravity == LayerListController.ALIGN_RIGHT)
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // A rule value of 0 removes the rule, so left and right alignment never stay set
                // together.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            else
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }

            int[] rules = params.getRules();
            // Arrays of different length count as changed.
            boolean changed = true;
            if(rules.length == oldRules.length)
            {
                changed = false;
                for(int i = 0; i < oldRules.length; i++)
                {
                    if(oldRules[i] != rules[i])
                    {
                        changed = true;
                        break;
                    }
                }
            }

            if(changed)
            {
                layerListLayout.invalidate();
                this.activity.findViewById(R.id.composeView).invalidate();
            }

            layerListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    final void hideLayerList()
    {
        HidingLinearLayout l = (HidingLinearLayout)this.activity.findViewById(R.id.layerListLayout);
        if(l != null && l.isVisible())
        {
            l.setVisibility(View.GONE);
        }
    }

}
