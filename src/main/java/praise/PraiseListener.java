package praise;

import com.fenvavo.epk.view.praise.PraiseButton;

/**
 * Told when a PraiseButton is liked or unliked by the user.
 */
public interface PraiseListener {
    void praised(PraiseButton button);

    void unpraised(PraiseButton button);
}
