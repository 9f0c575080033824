/*
 * Tells whether a tool id, given as a second-level tool layout resource, is one of five tracked AI
 * tools.
 */
package helper;

import app.res.LayoutRes;

/**
 * Editor tools whose use is tracked separately: the AI tools, identified by their second-level
 * tool layout (the same set that asks before leaving the editor).
 */
public final class ToolCodes {
    public static final Companion Companion = new Companion();

    private ToolCodes() {
    }

    public static final class Companion {
        public Companion() {
        }

        public boolean isTrackedTool(int toolId) {
            // Compares the id with each layout constant; any other id, including 0, gives false.
            return toolId == LayoutRes.layout_second_tool_ip_merge
                    || toolId == LayoutRes.layout_second_tool_modify_text
                    || toolId == LayoutRes.layout_second_tool_erase
                    || toolId == LayoutRes.layout_second_tool_matting
                    || toolId == LayoutRes.layout_second_tool_hd;
        }
    }
}
