// Stand-in for BooheeRuler (yanzhikai; not served by any registry): told the scale the ruler moves to.
package yanzhikai.ruler;

public interface RulerCallback {
    void onScaleChanging(float scale);
}
