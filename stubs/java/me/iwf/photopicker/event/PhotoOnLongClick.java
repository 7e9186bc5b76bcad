// Stand-in for the photo picker library's PhotoOnLongClick (not served by any registry): gets the menu entry picked on a long-pressed preview photo.
package me.iwf.photopicker.event;

public interface PhotoOnLongClick {
    void sendOnLongClick(int position, String path);
}
