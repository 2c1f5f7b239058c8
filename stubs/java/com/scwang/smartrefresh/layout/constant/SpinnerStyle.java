// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): how a header or footer moves with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle { Translate, Scale }
