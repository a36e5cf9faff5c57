/*
 * Holds one entry: a title, its text and background colours, an icon bitmap, and an optional
 * dotNum string. Identity rests on the title alone.
 */
package app.renveren;

import android.graphics.Bitmap;

public class FloatItem {
    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    /**
     * Stays null unless the five-argument constructor sets it, since there is no setter.
     */
    public String dotNum=null;

    @Override
    public String toString() {
        return "FloatItem{" +
                "title='" + title + '\'' +
                ", titleColor=" + titleColor +
                ", bgColor=" + bgColor +
                ", icon=" + icon +
                ", dotNum='" + dotNum + '\'' +
                '}';
    }

    public FloatItem( String title,  int titleColor, int bgColor, Bitmap icon) {
        super();
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
    }

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }


    public int getBgColor() {
        return bgColor;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getDotNum() {
        return dotNum;
    }

    /**
     * Items with the same title are equal whatever their colours or icon, so a HashSet keeps only
     * the first. Comparing with an item whose title is null throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof FloatItem) {
            return ((FloatItem) o).title.equals( title);
        }
        return false;
    }

    /**
     * Agrees with equals by hashing only the title. A null title throws here.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }
}
