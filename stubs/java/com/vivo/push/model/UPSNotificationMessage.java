// Stand-in for the vivo push SDK's UPSNotificationMessage (push service): a tapped notification; the app reads nothing from it.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
