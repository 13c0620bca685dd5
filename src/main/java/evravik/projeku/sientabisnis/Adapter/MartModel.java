/*
 * Mart entry data; getters give MartAdapter the image source and ID.
 */
package evravik.projeku.sientabisnis.Adapter;

public class MartModel
{
    public String Title,ID,imageView,Type;

    public String getimageView() {
        return imageView;
    }
    public String getID() {
        return ID;
    }
}
