/*
 * Parcelable search suggestion whose text is given by getBody.
 */
package com.BravoZa.tdnt.widget.floatingsearchview.suggestions;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {

    String getBody();

}
