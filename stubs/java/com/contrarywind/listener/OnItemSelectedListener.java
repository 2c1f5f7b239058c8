// Stand-in for WheelView (contrarywind; not served by any registry): told the index the wheel stopped on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
