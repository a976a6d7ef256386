package com.client.core.module.push;

import java.util.List;
import java.util.Map;

/** The "notifyCmds" JSON of a push data message: commands, each a map with its "event" and action. */
public class NotifyCommands {
    /**
     * Null until filled from JSON; each map is read by its "event" key.
     */
    public List<Map<String, Object>> cmds;
}
