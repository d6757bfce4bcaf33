import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font in one colour. drawString also takes VCENTER, which lcdui's own refuses.
 */
public final class GameFont {

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private int color;

	public GameFont(int color) {
		this.color = color;
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.getHeight() / 2;
			anchor = anchor ^ Graphics.VCENTER | Graphics.TOP;
		}
		g.setColor(color);
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}
}
