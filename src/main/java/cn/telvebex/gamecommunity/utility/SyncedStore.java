/*
 * Wraps one SharedPreferences file with a read-write lock. read() and write() take the lock and
 * hand back a Reader or Writer whose complete() releases it. Readers may overlap one another,
 * while a Writer excludes everyone until its commit has finished.
 */
package cn.telvebex.gamecommunity.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** SharedPreferences read and written under a lock: a Reader or Writer holds it until complete(). */
public class SyncedStore
{
    private final SharedPreferences prefs;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public SyncedStore(Context context, String name)
    {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Reader read()
    {
        // The lock stays held by this thread until complete(), which must be called exactly once,
        // on the same thread. A thread holding a read lock that then calls write() waits forever,
        // because ReentrantReadWriteLock does not upgrade.
        lock.readLock().lock();
        return new Reader();
    }

    public Writer write()
    {
        lock.writeLock().lock();
        return new Writer();
    }

    public class Reader
    {
        public String getString(String key, String defValue)
        {
            return prefs.getString(key, defValue);
        }

        public void complete()
        {
            lock.readLock().unlock();
        }
    }

    public class Writer
    {
        /**
         * Created together with the Writer, which is after write() has taken the lock.
         */
        private final SharedPreferences.Editor editor = prefs.edit();

        public Writer putString(String key, String value)
        {
            editor.putString(key, value);
            return this;
        }

        public void complete()
        {
            try
            {
                // commit writes synchronously, and the finally releases the lock even if it
                // throws.
                editor.commit();
            } finally
            {
                lock.writeLock().unlock();
            }
        }
    }
}
