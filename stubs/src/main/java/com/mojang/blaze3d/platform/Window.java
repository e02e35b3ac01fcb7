// Stand-in of Mojang's blaze3d Window for this project's code (stubs/ host; not the real class).
package com.mojang.blaze3d.platform;

/** The game window: its size in pixels and the GUI scale; nothing is opened. */
public class Window {
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    /** Stand-in control: the window size in pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Stand-in control: the GUI scale. */
    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }
}
