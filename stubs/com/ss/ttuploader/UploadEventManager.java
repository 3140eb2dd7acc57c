/* Stand-in for the uploader SDK's event log (outside code): the events of the uploads since the last pop. */
package com.ss.ttuploader;

import org.json.JSONArray;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();
    private JSONArray events = new JSONArray();

    synchronized void add(Object event) {
        events.put(event);
    }

    public synchronized JSONArray popAllImageEvents() {
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
