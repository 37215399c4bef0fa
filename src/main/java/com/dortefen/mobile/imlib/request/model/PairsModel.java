/*
 * Collects PairModel entries; toString joins their quoted forms with Arrays.toString, giving
 * ["<a>", "<b>"], or "[]" when empty.
 */
package com.dortefen.mobile.imlib.request.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

public class PairsModel extends BaseRequestModel {
    public ArrayList<PairModel> list = new ArrayList<>();

    public void add(String id, int source) {
        list.add(new PairModel(id, source));
    }

    @NonNull
    @Override
    public String toString() {
        return Arrays.toString(list.toArray());
    }
}
