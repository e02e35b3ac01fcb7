/*
 * Replaces the mana HUD overlay from Iron's Spells with a round wheel drawn in Paraglider's
 * stamina-wheel style, placed beside the stamina wheel. On each client tick the displayed mana
 * value eases toward the real value. On each render of the mana overlay, the wheel is drawn at a
 * position taken from Paraglider's settings plus the configured offsets, and the native overlay is
 * then cancelled. Both mods are reached by reflection. Any reflection or rendering failure
 * disables the integration, which leaves the native overlay in place. All tracking state is static
 * and is cleared whenever the player, the maximum mana or the availability changes.
 */
package com.lorrilor.epgpctiredanimfix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.lorrilor.epgpctiredanimfix.EpgpcTiredAnimFixMod;
import com.lorrilor.epicfightparaglidercompat.CompatTuning;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "epicfightparaglidercompat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class IronsManaWheelOverlay {
    /**
     * Overlay id compared against each overlay render event; only this overlay is replaced.
     */
    private static final ResourceLocation IRONS_MANA_OVERLAY = new ResourceLocation("irons_spellbooks", "mana_overlay");
    /**
     * Horizontal distance between the stamina wheel centre and the mana wheel centre, before the
     * configured offsets are added.
     */
    private static final int WHEEL_SPACING = 24;
    private static final ManaAccess MANA_ACCESS = new ManaAccess();
    private static final ParagliderWheelPosition WHEEL_POSITION = new ParagliderWheelPosition();
    private static final BlueManaWheelRenderer RENDERER = new BlueManaWheelRenderer();

    /**
     * The tracked player and tracked maximum decide when the easing values are reseeded. -1 in the
     * mana fields means nothing has been read yet.
     */
    private static UUID trackedPlayer;
    private static int trackedMaximum = -1;
    private static int previousDisplayedMana = -1;
    private static int displayedMana = -1;
    private static int targetMana = -1;

    private IronsManaWheelOverlay() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the tick has finished, so easing advances exactly one step per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // When the feature is off, there is no player, or access has failed, all state is cleared
        // so the next valid read starts fresh instead of easing from stale numbers.
        if (!CompatTuning.ironsSpellbooksManaWheelEnabled() || player == null || !MANA_ACCESS.isAvailable()) {
            reset();
            return;
        }

        ManaSnapshot snapshot = MANA_ACCESS.read(player);
        if (snapshot == null) {
            reset();
            return;
        }

        updateDisplayedMana(player, snapshot);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // Lowest priority lets other listeners see this event first. Any other overlay, or the
        // feature being off, passes through untouched.
        if (!IRONS_MANA_OVERLAY.equals(event.getOverlay().id()) || !CompatTuning.ironsSpellbooksManaWheelEnabled()) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !MANA_ACCESS.isAvailable()) {
            return;
        }

        // When this client option flag is set, nothing is drawn and the full animation is reset.
        // The event is left uncancelled.
        if (Minecraft.m_91087_().f_91066_.f_92062_) {
            RENDERER.reset();
            return;
        }

        ManaSnapshot snapshot = MANA_ACCESS.read(player);
        if (snapshot == null) {
            return;
        }

        // Rendering can happen before the first tick has seeded the easing values, for example
        // just after joining, so they are seeded here too.
        initializeDisplayedManaIfNeeded(player, snapshot);
        boolean nativeVisible = MANA_ACCESS.shouldShow(player);
        // shouldShow disables access if its reflective call throws, so availability is checked
        // again. In that case the native overlay is left to draw.
        if (!MANA_ACCESS.isAvailable()) {
            return;
        }
        // Keeps the wheel on screen after the native bar would hide, so that reaching full mana
        // can still play its flash and fade.
        boolean finishingFullAnimation = RENDERER.isFinishingFullAnimation(snapshot.current(), snapshot.maximum());

        if (!nativeVisible && !finishingFullAnimation) {
            RENDERER.reset();
            return;
        }

        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        WheelCenter staminaCenter = shiftedStaminaCenter(screenWidth, screenHeight);
        // Every position is clamped to 11..size-12, which keeps a wheel of radius 10 inside the
        // screen. The Math.max keeps the range valid on tiny windows.
        int maximumX = Math.max(11, screenWidth - 12);
        int maximumY = Math.max(11, screenHeight - 12);
        int manaX = Mth.m_14045_(
                adjacentX(staminaCenter.x(), screenWidth) + CompatTuning.manaWheelXOffset(),
                11,
                maximumX
        );
        int manaY = Mth.m_14045_(staminaCenter.y() + CompatTuning.manaWheelYOffset(), 11, maximumY);
        // Blends the previous and current eased tick values by the partial tick, so the wheel
        // moves smoothly between ticks.
        double visualMana = Mth.m_14139_(
                Mth.m_14036_(event.getPartialTick(), 0.0F, 1.0F),
                previousDisplayedMana,
                displayedMana
        );

        try {
            RENDERER.render(
                    event.getGuiGraphics(),
                    manaX,
                    manaY,
                    25.0,
                    visualMana,
                    snapshot.maximum(),
                    snapshot.current()
            );
        } catch (LinkageError | RuntimeException exception) {
            // A render failure disables the integration for the rest of the session. Returning
            // before cancelling lets the native overlay draw in this same frame.
            RENDERER.reset();
            MANA_ACCESS.disable(exception);
            return;
        }
        // Cancelling only after a successful draw hides Iron's own bar.
        event.setCanceled(true);
    }

    private static void updateDisplayedMana(LocalPlayer player, ManaSnapshot snapshot) {
        // A reseed already put displayed and target at the current mana, so there is nothing to
        // ease on this tick.
        if (initializeDisplayedManaIfNeeded(player, snapshot)) {
            return;
        }

        previousDisplayedMana = displayedMana;
        targetMana = snapshot.current();
        // Move a third of the remaining distance per tick, at least one point.
        if (displayedMana > targetMana) {
            int difference = displayedMana - targetMana;
            // (difference + 2) / 3 is the ceiling of a third. For example, easing from 10 to 0
            // gives steps of 4, 2, 2, 1 and 1, so the values run 6, 4, 2, 1, 0. The min/max clamp
            // stops the value from passing the target.
            int step = Math.max(1, (difference + 2) / 3);
            displayedMana = Math.max(targetMana, displayedMana - step);
        } else if (displayedMana < targetMana) {
            int difference = targetMana - displayedMana;
            int step = Math.max(1, (difference + 2) / 3);
            displayedMana = Math.min(targetMana, displayedMana + step);
        }
    }

    private static boolean initializeDisplayedManaIfNeeded(LocalPlayer player, ManaSnapshot snapshot) {
        UUID playerId = player.m_20148_();
        // A different player, a changed maximum (such as gear changing the max_mana attribute), or
        // an unseeded value forces a jump straight to the current mana instead of an animated
        // sweep.
        if (playerId.equals(trackedPlayer) && snapshot.maximum() == trackedMaximum && displayedMana >= 0) {
            return false;
        }

        trackedPlayer = playerId;
        trackedMaximum = snapshot.maximum();
        previousDisplayedMana = snapshot.current();
        displayedMana = snapshot.current();
        targetMana = snapshot.current();
        // Resetting the renderer sets it to full with the animation finished, so a reseed at full
        // mana does not flash.
        RENDERER.reset();
        return true;
    }

    private static int adjacentX(int staminaX, int screenWidth) {
        int maximumX = Math.max(11, screenWidth - 12);
        int manaX = staminaX - WHEEL_SPACING;
        // The mana wheel normally sits to the left of the stamina wheel. If that would fall below
        // the minimum x, it goes to the right instead. For example, with stamina at x=20, 20-24=-4
        // is under 11, so x becomes 44.
        if (manaX < 11) {
            manaX = staminaX + WHEEL_SPACING;
        }
        return Mth.m_14045_(manaX, 11, maximumX);
    }

    private static WheelCenter shiftedStaminaCenter(int screenWidth, int screenHeight) {
        // The stamina wheel's own configured offsets are applied here. The mana offsets are then
        // applied on top of this shifted centre in onOverlayPre.
        WheelCenter base = WHEEL_POSITION.resolve(screenWidth, screenHeight);
        int maximumX = Math.max(11, screenWidth - 12);
        int maximumY = Math.max(11, screenHeight - 12);
        return new WheelCenter(
                Mth.m_14045_(base.x() + CompatTuning.staminaWheelXOffset(), 11, maximumX),
                Mth.m_14045_(base.y() + CompatTuning.staminaWheelYOffset(), 11, maximumY)
        );
    }

    private static void reset() {
        trackedPlayer = null;
        trackedMaximum = -1;
        previousDisplayedMana = -1;
        displayedMana = -1;
        targetMana = -1;
        RENDERER.reset();
    }

    /**
     * current is always within 0..maximum and maximum is always positive, because read returns
     * null otherwise.
     */
    private record ManaSnapshot(int current, int maximum) {
    }

    private record WheelCenter(int x, int y) {
    }

    /**
     * Resolves Iron's Spells members lazily on first use. After a failure, available stays false
     * for the session: initialized is already true, so nothing is retried.
     */
    private static final class ManaAccess {
        private static final ResourceLocation MAX_MANA_ATTRIBUTE =
                new ResourceLocation("irons_spellbooks", "max_mana");

        private boolean initialized;
        private boolean available;
        private boolean failureLogged;
        private Method getPlayerMana;
        private Method shouldShowManaBar;
        private Attribute maxManaAttribute;

        boolean isAvailable() {
            if (!initialized) {
                initialize();
            }
            return available;
        }

        ManaSnapshot read(Player player) {
            if (!isAvailable()) {
                return null;
            }

            try {
                // The attribute value is truncated to int. A non-positive maximum yields null, and
                // callers treat null as nothing to show.
                int maximum = (int) player.m_21133_(maxManaAttribute);
                if (maximum <= 0) {
                    return null;
                }
                // getPlayerMana is a static method with no arguments, invoked on null. Its result
                // is clamped to 0..maximum so that fill never leaves the 0..1 range.
                int current = ((Number) getPlayerMana.invoke(null)).intValue();
                return new ManaSnapshot(Mth.m_14045_(current, 0, maximum), maximum);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
                disable(exception);
                return null;
            }
        }

        boolean shouldShow(Player player) {
            if (!isAvailable()) {
                return false;
            }

            try {
                // Any result other than Boolean.TRUE, including null, counts as hidden.
                return Boolean.TRUE.equals(shouldShowManaBar.invoke(null, player));
            } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
                disable(exception);
                return false;
            }
        }

        private void initialize() {
            // Set before any checks so that initialization happens only once, even when the mods
            // are absent or a lookup throws.
            initialized = true;
            // Paraglider is required as well, because the wheel uses its textures.
            if (!ModList.get().isLoaded("irons_spellbooks") || !ModList.get().isLoaded("paraglider")) {
                return;
            }

            try {
                Class<?> clientMagicData = Class.forName("io.redspace.ironsspellbooks.player.ClientMagicData");
                Class<?> manaBarOverlay = Class.forName("io.redspace.ironsspellbooks.gui.overlays.ManaBarOverlay");
                getPlayerMana = clientMagicData.getMethod("getPlayerMana");
                shouldShowManaBar = manaBarOverlay.getMethod("shouldShowManaBar", Player.class);
                maxManaAttribute = ForgeRegistries.ATTRIBUTES.getValue(MAX_MANA_ATTRIBUTE);
                if (maxManaAttribute == null) {
                    // Thrown into the catch below so that a missing attribute takes the same
                    // disable-and-log path as a failed reflective lookup.
                    throw new IllegalStateException("Iron's max_mana attribute is not registered");
                }
                available = true;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
                disable(exception);
            }
        }

        private void disable(Throwable error) {
            available = false;
            // Only the first failure is logged, which keeps per-frame failures from flooding the
            // log.
            if (!failureLogged) {
                failureLogged = true;
                EpgpcTiredAnimFixMod.LOGGER.warn(
                        "Iron's Spells mana-wheel integration is unavailable; keeping Iron's native mana overlay.",
                        error);
            }
        }
    }

    /**
     * Reads the stamina wheel position from Paraglider's client settings as fractions of the
     * screen size. If the settings cannot be read, fixed default fractions are used instead.
     */
    private static final class ParagliderWheelPosition {
        private static final double DEFAULT_X = 0.382903981264637;
        private static final double DEFAULT_Y = 90.0 / 192.0;

        private boolean initialized;
        private boolean failureLogged;
        private Method getSettings;
        private Method staminaWheelX;
        private Method staminaWheelY;

        WheelCenter resolve(int screenWidth, int screenHeight) {
            double xRatio = DEFAULT_X;
            double yRatio = DEFAULT_Y;
            // initialize returns false after any failure, because getSettings is null then, so
            // later calls go straight to the defaults.
            if (initialize()) {
                try {
                    Object settings = getSettings.invoke(null);
                    xRatio = ((Number) staminaWheelX.invoke(settings)).doubleValue();
                    yRatio = ((Number) staminaWheelY.invoke(settings)).doubleValue();
                } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
                    // Clearing getSettings makes every later initialize call return false, so a
                    // failing settings read is attempted only once.
                    getSettings = null;
                    staminaWheelX = null;
                    staminaWheelY = null;
                    logFallback(exception);
                }
            }

            int maximumX = Math.max(11, screenWidth - 12);
            int maximumY = Math.max(11, screenHeight - 12);
            // Ratios are scaled to pixels and rounded. For example, DEFAULT_Y on a screen 240 high
            // gives 112.5, which rounds to 113.
            int x = Mth.m_14045_((int) Math.round(xRatio * screenWidth), 11, maximumX);
            int y = Mth.m_14045_((int) Math.round(yRatio * screenHeight), 11, maximumY);
            return new WheelCenter(x, y);
        }

        private boolean initialize() {
            if (initialized) {
                return getSettings != null;
            }
            initialized = true;
            try {
                Class<?> settingsClass = Class.forName("tictim.paraglider.client.ParagliderClientSettings");
                getSettings = settingsClass.getMethod("get");
                staminaWheelX = settingsClass.getMethod("staminaWheelX");
                staminaWheelY = settingsClass.getMethod("staminaWheelY");
                return true;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
                getSettings = null;
                logFallback(exception);
                return false;
            }
        }

        private void logFallback(Throwable error) {
            if (!failureLogged) {
                failureLogged = true;
                EpgpcTiredAnimFixMod.LOGGER.warn(
                        "Could not read the Paraglider wheel position; using its default HUD position for the mana wheel.",
                        error);
            }
        }
    }

    /**
     * Draws a circular fill by splitting the 0..1 range into thirds, one Paraglider stamina
     * texture per third. Each piece is a triangle fan. The full state drives a one-off
     * glow-and-fade animation that starts when mana reaches its maximum.
     */
    private static final class BlueManaWheelRenderer {
        private static final ResourceLocation[] WHEEL_TEXTURES = {
                new ResourceLocation("paraglider", "textures/stamina/first.png"),
                new ResourceLocation("paraglider", "textures/stamina/second.png"),
                new ResourceLocation("paraglider", "textures/stamina/third.png")
        };
        /**
         * Start and end of the circle plus the four square corners, measured as fractions
         * clockwise from the top. vertex maps exactly these values to corners.
         */
        private static final double[] RENDER_POINTS = {0.0, 0.125, 0.375, 0.625, 0.875, 1.0};
        private static final int BLUE = 0xFF2F8FFF;
        private static final int GLOW = 0xFFFFFFFF;
        private static final int TRANSPARENT = 0x00FFFFFF;
        private static final int EMPTY = 0x96020202;
        private static final double RADIUS = 10.0;
        /**
         * Total animation length in the units of the clock used in renderFull: 100 glow, 250
         * fading to blue, 650 solid blue and 100 fading to transparent.
         */
        private static final long FULL_ANIMATION_DURATION = 100 + 250 + 650 + 100;

        /**
         * Starting as full with the duration already at its end means no animation plays until a
         * partial fill has been drawn at least once.
         */
        private boolean full = true;
        private long fullDuration = FULL_ANIMATION_DURATION;
        private long previousFullTime;

        void render(
                GuiGraphics graphics,
                double x,
                double y,
                double z,
                double displayed,
                int maximum,
                int actual
        ) {
            if (maximum <= 0) {
                return;
            }

            // The wheel counts as full only when both the real and the eased value have reached
            // the maximum, so the flash waits for the eased value to finish filling.
            if (actual >= maximum && displayed >= maximum) {
                renderFull(graphics, x, y, z);
                return;
            }

            // Clearing full arms the animation for the next time mana becomes full.
            full = false;
            double fill = Mth.m_14008_(displayed / maximum, 0.0, 1.0);
            // The filled part is drawn in blue from the top, and the rest of the circle in the
            // translucent dark colour.
            drawRange(graphics, x, y, z, 0.0, fill, BLUE);
            drawRange(graphics, x, y, z, fill, 1.0, EMPTY);
        }

        void reset() {
            full = true;
            fullDuration = FULL_ANIMATION_DURATION;
            previousFullTime = 0L;
        }

        boolean isFinishingFullAnimation(int actual, int maximum) {
            // True only after a partial draw, or while an animation is still running, and only
            // while mana is actually full.
            return maximum > 0 && actual >= maximum && (!full || fullDuration < FULL_ANIMATION_DURATION);
        }

        private void renderFull(GuiGraphics graphics, double x, double y, double z) {
            long now = Util.m_137550_();
            // The first full frame after a partial one restarts the animation at time 0, which is
            // the white glow.
            if (!full) {
                full = true;
                fullDuration = 0L;
            } else if (fullDuration >= FULL_ANIMATION_DURATION) {
                return;
            } else {
                // A zero previous time means no earlier frame, so no time is added. Large gaps are
                // capped by the min at the animation length.
                long elapsed = previousFullTime == 0L ? 0L : Math.max(0L, now - previousFullTime);
                fullDuration = Math.min(fullDuration + elapsed, FULL_ANIMATION_DURATION);
            }

            int color = fullColor(fullDuration);
            if (alpha(color) > 0) {
                drawRange(graphics, x, y, z, 0.0, 1.0, color);
            }
            previousFullTime = now;
        }

        private void drawRange(GuiGraphics graphics, double x, double y, double z, double from, double to, int color) {
            // Empty ranges and fully transparent colours are skipped before any render state is
            // changed.
            if (from >= to || alpha(color) <= 0) {
                return;
            }

            // The colour is applied as a shader tint on the position-and-texture shader, and
            // blending is enabled so that alpha shows. The tint is reset to white afterwards so
            // later drawing is not affected.
            RenderSystem.disableDepthTest();
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(
                    red(color) / 255.0F,
                    green(color) / 255.0F,
                    blue(color) / 255.0F,
                    alpha(color) / 255.0F);

            // Each texture covers one third of the wheel.
            for (int level = 0; level < WHEEL_TEXTURES.length; level++) {
                double levelStart = level / 3.0;
                double levelEnd = (level + 1) / 3.0;
                double clippedStart = Math.max(from, levelStart);
                double clippedEnd = Math.min(to, levelEnd);
                if (clippedStart >= clippedEnd) {
                    continue;
                }
                // Rescales the clipped global range to 0..1 within this texture. For example, a
                // fill of 0.5 draws the whole first texture (local 0..1) and the second texture
                // from local 0 to 0.5, and skips the third.
                double localStart = (clippedStart - levelStart) / (levelEnd - levelStart);
                double localEnd = (clippedEnd - levelStart) / (levelEnd - levelStart);
                drawFan(WHEEL_TEXTURES[level], x, y, z, localStart, localEnd);
            }

            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        private void drawFan(ResourceLocation texture, double x, double y, double z, double start, double end) {
            RenderSystem.setShaderTexture(0, texture);
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();
            buffer.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85817_);
            // The first fan vertex is the centre, which maps to the middle of the texture.
            buffer.m_5483_(x, y, z).m_7421_(0.5F, 0.5F).m_5752_();

            // Emits the start point, then each square corner strictly between start and end, then
            // the end point. For example, start 0 and end 0.5 emits 0, 0.125, 0.375 and 0.5, which
            // is the top, the top-left corner, the bottom-left corner and the bottom centre.
            for (int index = 0; index < RENDER_POINTS.length - 1; index++) {
                double currentStart = RENDER_POINTS[index];
                if (currentStart >= end) {
                    break;
                }
                double currentEnd = RENDER_POINTS[index + 1];
                if (currentEnd <= start) {
                    continue;
                }
                if (currentStart <= start) {
                    vertex(buffer, x, y, z, start);
                }
                if (currentEnd >= end) {
                    break;
                }
                vertex(buffer, x, y, z, currentEnd);
            }
            vertex(buffer, x, y, z, end);
            tesselator.m_85914_();
        }

        // Projects a point on the circle (0..1, starting at the top) onto the square edge of the wheel.
        private static void vertex(BufferBuilder buffer, double x, double y, double z, double point) {
            double vertexX;
            double vertexY;
            // Exact corner values are handled separately to avoid tan blowing up near a quarter
            // turn and to give exact corners. The remaining branches project onto the top, left,
            // bottom or right edge.
            if (point == 0.0 || point == 1.0) {
                vertexX = 0.0;
                vertexY = 1.0;
            } else if (point == 0.125) {
                vertexX = -1.0;
                vertexY = 1.0;
            } else if (point == 0.375) {
                vertexX = -1.0;
                vertexY = -1.0;
            } else if (point == 0.625) {
                vertexX = 1.0;
                vertexY = -1.0;
            } else if (point == 0.875) {
                vertexX = 1.0;
                vertexY = 1.0;
            } else if (point < 0.125 || point > 0.875) {
                vertexX = -Math.tan(point * Math.PI * 2.0);
                vertexY = 1.0;
            } else if (point < 0.375) {
                vertexX = -1.0;
                vertexY = 1.0 / Math.tan(point * Math.PI * 2.0);
            } else if (point < 0.625) {
                vertexX = Math.tan(point * Math.PI * 2.0);
                vertexY = -1.0;
            } else {
                vertexX = 1.0;
                vertexY = -1.0 / Math.tan(point * Math.PI * 2.0);
            }
            // Screen y is flipped by -RADIUS so that positive vertexY means up. Texture
            // coordinates map the -1..1 square onto 0..1.
            buffer.m_5483_(x + vertexX * RADIUS, y + vertexY * -RADIUS, z)
                    .m_7421_((float) (vertexX / 2.0 + 0.5), (float) (vertexY / 2.0 + 0.5))
                    .m_5752_();
        }

        private static int fullColor(long time) {
            if (time < 100L) {
                return GLOW;
            }
            if (time < 350L) {
                return lerpColor((time - 100L) / 250.0F, GLOW, BLUE);
            }
            if (time < 1000L) {
                return BLUE;
            }
            if (time < FULL_ANIMATION_DURATION) {
                // Fades alpha to zero over the last 100. At the midpoint, alpha 255*0.5=127.5
                // rounds to 128.
                return lerpColor((time - 1000L) / 100.0F, BLUE, TRANSPARENT);
            }
            return TRANSPARENT;
        }

        private static int lerpColor(float amount, int from, int to) {
            // Each ARGB channel is interpolated separately, and the channels are repacked with
            // alpha in the top byte.
            float clamped = Mth.m_14036_(amount, 0.0F, 1.0F);
            int a = Math.round(alpha(from) + (alpha(to) - alpha(from)) * clamped);
            int r = Math.round(red(from) + (red(to) - red(from)) * clamped);
            int g = Math.round(green(from) + (green(to) - green(from)) * clamped);
            int b = Math.round(blue(from) + (blue(to) - blue(from)) * clamped);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        private static int alpha(int color) {
            return (color >>> 24) & 0xFF;
        }

        private static int red(int color) {
            return (color >>> 16) & 0xFF;
        }

        private static int green(int color) {
            return (color >>> 8) & 0xFF;
        }

        private static int blue(int color) {
            return color & 0xFF;
        }
    }

}
