// Stand-in of Epic Fight's ClientAnimator for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.client.animation;

import java.util.List;
import java.util.function.Predicate;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * The client animator: a base layer playing the animation of the current living motion, and an
 * action layer above it playing actions (attacks...).
 */
public class ClientAnimator extends Animator {
    private final Layer baseLayer = new Layer();
    private final Layer actionLayer = new Layer();

    /** Plays the animation bound to the motion on the base layer (off when none is bound). */
    public void playLivingMotion(LivingMotion motion) {
        baseLayer.playAnimation(getLivingAnimation(motion));
    }

    /** Plays an action animation on the action layer. */
    public void playAnimation(AnimationAccessor<? extends StaticAnimation> animation) {
        actionLayer.playAnimation(animation);
    }

    public Layer getBaseLayer() {
        return baseLayer;
    }

    /**
     * Tests each visible (not off) layer, base first, until the predicate answers false. Returns
     * false when it stopped on a layer, true when every visible layer passed.
     */
    public boolean iterVisibleLayersUntilFalse(Predicate<Layer> predicate) {
        for (Layer layer : List.of(baseLayer, actionLayer)) {
            if (!layer.isOff() && !predicate.test(layer)) {
                return false;
            }
        }
        return true;
    }
}
