/*
 * An event payload posted through OperationEventViewModel. Only type can be set and read; latitude
 * and longitude keep their default 0.0 in both constructors and appear only in toString, which the
 * debug log uses.
 */
package com.oplus.findphone.client.ViewModel;

public class LocationEvent {
    private String type;
    private double latitude;
    private double longitude;

    public LocationEvent() {
    }

    public LocationEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Event{" +
                "type='" + type + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
