/*
 * Supplies the library's CacheConfiguration with a context and a gallery id from the constructor,
 * plus defaults for the rest: folder "infogallery", 60 minutes of retention and 10 * 1024 * 1024 =
 * 10,485,760 bytes of size. Every value has a setter, and each getter returns whatever was set
 * last.
 */
package app.melnetix.dk.visitcarlsberg;

import android.content.Context;

import dk.melnetix.lib.infoobject.model.cache.CacheConfiguration;

/**
 * The app's settings for the InfoGallery cache.
 */
public class VCCacheConfiguration extends CacheConfiguration {

    private Context mContext;
    private String mCacheFolder = "infogallery";
    // Minutes a cached info object counts as fresh
    private int mRetentionTime = 60;
    // Bytes
    private int mSize = 10 * 1024 * 1024;
    /**
     * Starts as the id passed to the constructor, which the caller supplies; setGalleryID replaces
     * it.
     */
    private String mGalleryID;

    public VCCacheConfiguration(Context context, String galleryID) {
        mContext = context;
        mGalleryID = galleryID;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setCacheFolder(String folder) {
        mCacheFolder = folder;
    }

    @Override
    public String getCacheFolder() {
        return mCacheFolder;
    }

    @Override
    public void setRetentionTime(int retentionTime) {
        mRetentionTime = retentionTime;
    }

    @Override
    public int getRetentionTime() {
        return mRetentionTime;
    }

    @Override
    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public void setGalleryID(String galleryID) {
        mGalleryID = galleryID;
    }

    @Override
    public String getGalleryID() {
        return mGalleryID;
    }
}
