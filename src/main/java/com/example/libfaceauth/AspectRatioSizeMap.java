/*
 * Groups camera sizes into sorted sets keyed by aspect ratio, so sizes sharing a ratio are kept
 * together. add places a size under the first stored ratio whose matches accepts it, or starts a
 * new ratio, and sizesFor answers a ratio query, falling back to the nearest stored ratio.
 */
package com.example.libfaceauth;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class AspectRatioSizeMap {
    /**
     * Each value set is a TreeSet, so its sizes iterate in Size's natural order.
     */
    private final ArrayMap<AspectRatio, SortedSet<Size>> sizesByRatio = new ArrayMap<>();

    public boolean add(Size size) {
        // The loop stops at the first matching ratio, so a size joins only one group.
        for (AspectRatio ratio : sizesByRatio.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<Size> sizes = sizesByRatio.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        // the size not found, so add new ratio
        final SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        // The new key is built from this size's own width and height.
        sizesByRatio.put(AspectRatio.of(size.width(), size.height()), sizes);
        return true;
    }

    void clear() {
        sizesByRatio.clear();
    }

    Set<AspectRatio> ratios() {
        return sizesByRatio.keySet();
    }

    /**
     * The fallback picks the stored ratio whose toFloat is nearest the requested one. If the
     * requested ratio is 1.5 and the stored ones are 1.33 and 1.78, the gaps are 0.17 and 0.28, so
     * 1.33's sizes are returned.
     */
    SortedSet<Size> sizesFor(AspectRatio ratio) {
        if(sizesByRatio.get(ratio)!=null)
        return sizesByRatio.get(ratio);
        else{
            // fall back to the known ratio closest to the requested one
            float smallestDiff=1;
            AspectRatio closest = ratio;
            for (AspectRatio r: ratios()){
                // Only gaps below 1 qualify, and the strict less-than keeps the earlier ratio on a
                // tie.
                if(Math.abs(ratio.toFloat()-r.toFloat())<smallestDiff){
                    smallestDiff=Math.abs(ratio.toFloat()-r.toFloat());
                    closest=r;
                }
            }
            // If no stored ratio came within 1, closest is still the absent requested ratio, and
            // the result is null.
            return sizesByRatio.get(closest);
        }
    }
}
