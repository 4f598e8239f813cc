/*
 * Maps keys to weakly held values. A collected value's reference is put on the queue, and
 * purgeQueue drops the entry at the start of each get or put. get can still return null for a
 * present key whose value was collected but not yet purged. put returns the previous value only if
 * it is still reachable.
 */
package com.bratelio.sticker.http;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakCache<K,V> {

  private ReferenceQueue<V> queue;
  private final HashMap<K, WeakEntry<K,V>> entries ;

  public WeakCache(){
    entries = new HashMap<>();
    queue = new ReferenceQueue<>();
  }

  // drops entries whose values have been garbage collected
  private void purgeQueue(){
    WeakEntry<K,V> entry;
    while((entry = (WeakEntry<K,V>) queue.poll()) != null){
      // The identity check keeps a newer entry stored by a later put for the same key from being
      // removed when an older entry's value is collected.
      if (entries.get(entry.key) == entry) {
        entries.remove(entry.key);
      }
    }
  }

  public synchronized V get(K key){
    purgeQueue();
    WeakEntry<K,V> reference = entries.get(key);
    if(reference == null){
      return null;
    }
    return reference.get();
  }

  public synchronized V put(K key, V value){
    purgeQueue();
    WeakEntry<K,V> result = entries.put(key, new WeakEntry<K,V>(key, value, queue));
    if(result == null) return null;
    return result.get();
  }

  private static class WeakEntry<K,V> extends WeakReference<V>{
    K key;

    public WeakEntry(K key, V value, ReferenceQueue<V> queue){
      super(value, queue);
      this.key = key;
    }
  }
}
