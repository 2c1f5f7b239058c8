package app.gesture;

interface GestureListener {

    /**
     * @param focusX 本次缩放事件的中心点x坐标
     * @param focusY 本次缩放事件的中心点y坐标
     * @param scaleFactor 本次缩放的大小
     */
    void onScale(float focusX, float focusY, float scaleFactor);

    /**
     * 拖拽
     * @param distanceX 拖拽的x坐标距离
     * @param distanceY 拖拽的y坐标距离
     */
    void onDrag(float distanceX, float distanceY);

    /**
     * Passes two coordinate pairs, x1/y1 and x2/y2, not a velocity.
     */
    void onFling(float x1, float y1, float x2, float y2);

}
