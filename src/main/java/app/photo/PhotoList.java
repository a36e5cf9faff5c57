/*
 * Holds the photo paths of one list, such as an album with a title and cover. When take-photo is
 * enabled, an empty first entry stands for the camera item, and getCount leaves it out.
 */
package app.photo;

import java.util.ArrayList;

public class PhotoList {

    public ArrayList<String> photos = new ArrayList<>();

    public boolean takePhotoEnabled;

    public String title;

    public String coverPath;

    public PhotoList(boolean takePhotoEnabled) {
        this.takePhotoEnabled = takePhotoEnabled;
        if (takePhotoEnabled) {
            // Placeholder entry for the "take photo" item
            photos.add("");
        }
    }

    /**
     * Leaves takePhotoEnabled false, so the list starts empty with no camera entry.
     */
    public PhotoList(String title, String coverPath) {
        this.title = title;
        this.coverPath = coverPath;
    }

    public void addPhoto(String url) {
        photos.add(url);
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public boolean isTakePhotoEnabled() {
        return takePhotoEnabled;
    }

    public int getCount() {
        // For example, ["", "a.jpg", "b.jpg"] with take-photo enabled counts 2.
        return takePhotoEnabled ? (photos.size() - 1) : photos.size();
    }
}
