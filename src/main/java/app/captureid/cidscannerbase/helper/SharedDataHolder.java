/*
 * Keeps one process-wide map from string keys to weakly held objects, so parts of the app can hand
 * objects to each other without keeping them alive. The instance is created lazily on first
 * getSharedObject call.
 */
package app.captureid.cidscannerbase.helper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SharedDataHolder {
    public static SharedDataHolder instance = null;
    public Map<String,WeakReference<Object>> cache ;
    {
        cache = new HashMap<>();
    }

    public static SharedDataHolder getSharedObject()
    {
        if ( instance == null)
        {
            instance = new SharedDataHolder();

        }
        return instance;
    }

    /**
     * An unknown key makes cache.get return null, so the chained call throws NullPointerException,
     * which is rethrown unchanged; a known key whose object was garbage-collected returns null
     * instead.
     */
    public Object get( String key) throws NullPointerException
    {
        try
        {
            return cache.get(key).get();
        }
        catch (NullPointerException e)
        {
            throw e;
        }
    }

    public void put (String key,Object innerobject)
    {
        // Putting an existing key replaces its previous reference.
        cache.put(key,new WeakReference<>(innerobject));
    }

}
