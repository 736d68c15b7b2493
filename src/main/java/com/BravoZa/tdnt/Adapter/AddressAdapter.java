// placeholder: to be written
package com.BravoZa.tdnt.Adapter;
public class AddressAdapter extends android.widget.BaseAdapter {
    public AddressAdapter(android.content.Context c, java.util.ArrayList<java.util.HashMap<String, String>> d) {}
    public int getCount() { return 0; }
    public Object getItem(int i) { return null; }
    public long getItemId(int i) { return i; }
    public android.view.View getView(int i, android.view.View v, android.view.ViewGroup p) { return v; }
}
