/*
 * Builds wrapped lines once from the expanded "TextValue" attribute, then paints whichever of them
 * fall in the visible area. setText splits the text at newlines into paragraphs and passes each
 * one to wrapLine, which fills lines word by word up to the screen width; while the accumulated
 * height is within the image height, the width is narrowed by the image. Character widths for each
 * line are cached for the bitmap font. paint draws only the lines from contentTop down that fit
 * the height, applies the stored alignment, and calls the footer when the text is taller than the
 * area.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Multi-line text with an optional list image at the top, on the alignment's side. Lines beside
 * the image are wrapped narrower until the text passes the image height.
 */
public final class WrappedTextLabel extends Component {
	/**
	 * Wrapped lines in display order; null until setText builds them, and setText rebuilds only
	 * while it is null.
	 */
	Vector lines;
	/**
	 * Per-line character widths from the bitmap font, matched by index with lines and passed to
	 * font.draw.
	 */
	private int[][] lineCharWidths;
	private Image listImage;
	/**
	 * Width of one space in the bitmap font, used between words and as the gap after the image.
	 */
	private int spaceWidth;
	private int alignment;
	private BitmapFont font;

	public WrappedTextLabel(PageContext context) {
		super(context);
		spaceWidth = 0;
	}

	public final void release() {
		super.release();
		lines.removeAllElements();
		lines = null;
		lineCharWidths = null;
		font = null;
		listImage = null;
	}

	/**
	 * Only a built label is reset; clearing lines first is what lets setText(null) rebuild.
	 */
	public final void reset() {
		if (lines != null) {
			lines.removeAllElements();
			lines = null;
			setText(null);
			reload();
		}
		invalid = false;
	}

	protected final void setText(String s) {
		if (s == null && lines == null) {
			String text = data.getRaw("TextValue").trim();
			String value = data.expand(text, this, null);

			String imageName = data.getValue("ListImage").trim();
			if (imageName != null && !imageName.equals("")) {
				listImage = loadImage(imageName);
			}
			String fontFamily = data.getValue("FontFamily");
			font = FontRegistry.getInstance().load(fontFamily);
			lineHeight = font.getHeight();
			spaceWidth = font.stringWidth(" ");

			Vector tokens = new Vector(3);
			int index = value.indexOf("\n");
			while (index != -1) {
				tokens.addElement(value.substring(0, index));
				value = value.substring(index + 1);
				index = value.indexOf("\n");
			}
			tokens.addElement(value);
			int width = context.getScreen().getBounds()[2];

			final int size = tokens.size();
			lines = new Vector(3);
			int imageWidth = 0;
			int imageHeight = 0;
			// Height of the lines produced so far. After three lines of height 10 beside an image
			// 25 high, topPadding is 30 and the remaining words use the full width.
			int topPadding = 0;
			if (listImage != null) {
				imageWidth = listImage.getWidth() + spaceWidth;
				imageHeight = listImage.getHeight();
			}
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < size; i++) {
				if (topPadding > imageHeight
						|| (width - imageWidth) < 0) {
					imageWidth = 0;
				}
				String paragraph = (String) tokens.elementAt(i);
				topPadding = wrapLine(line, lines, paragraph, width, imageWidth, imageHeight, topPadding);
				// The buffer is emptied between paragraphs, so each paragraph starts on a new
				// line.
				line.delete(0, line.length());
			}

			int size2 = lines.size();
			lineCharWidths = new int[size2][];
			for (int i = 0; i < size2; i++) {
				lineCharWidths[i] = font.getCharWidths((String) lines.elementAt(i));
			}

			String alignment = data.getValue("Alignment");
			String lowAlign = alignment.toLowerCase();

			// alignment codes: 1 center, 4 left, 8 right,
			// 5 and 9 left/right centered vertically, 17 top-center
			int param = 4;
			// An unrecognised value keeps 4, left alignment.
			if (lowAlign.equals("right")) {
				param = 8;
			} else if (lowAlign.equals("left")) {
				param = 4;
			} else if (lowAlign.equals("center")) {
				param = 1;
			} else if (lowAlign.equals("left-center")) {
				param = 5;
			} else if (lowAlign.equals("right-center")) {
				param = 9;
			} else if (lowAlign.equals("top-center")) {
				param = 17;
			}

			this.alignment = param;
			tokens.removeAllElements();
		}
		super.setText(s);
	}

	/**
	 * Finds the first space that follows a non-space, so leading spaces stay in the first word:
	 * for "  ab cd" the spaces at 0 and 1 are skipped and 4 is returned, giving the word "  ab".
	 * Returns -1 when the text has no space.
	 */
	private static int indexOfSpace(String text) {
		final int maxLength = text.length();
		int index = text.indexOf(" ");
		int step = 0;
		while (index == step && step < maxLength - 1) {
			step++;
			index = text.indexOf(" ", step);
		}
		return index;
	}

	/**
	 * Appends the wrapped lines of one paragraph to lines and returns the new accumulated height,
	 * counting the paragraph's last line. x is the indent beside the image and drops to 0 once
	 * topPadding passes imageHeight. A line of width 0 takes the next word whatever its width, so
	 * a word wider than the space gets a line of its own.
	 */
	private int wrapLine(StringBuffer line, Vector lines, String text,
			int width, int x, int imageHeight, int topPadding) {
		Vector tokens = new Vector();
		int index = indexOfSpace(text);
		while (index != -1) {
			tokens.addElement(text.substring(0, index));
			text = text.substring(index + 1, text.length());
			index = indexOfSpace(text);
		}
		tokens.addElement(text);
		final int size = tokens.size();
		int lineWidth = 0;
		for (int i = 0; i < size; i++) {
			if (topPadding > imageHeight
					|| (width - x) < 0) {
				x = 0;
			}
			final String word = (String) tokens.elementAt(i);
			final int nextWidth = this.font.stringWidth(word);
			if (lineWidth == 0) {
				line.append(word);
				lineWidth = nextWidth;
			} else if (lineWidth + spaceWidth + nextWidth <= width - x) {
				line.append(" ").append(word);
				lineWidth += spaceWidth + nextWidth;
			} else {
				lines.addElement(line.toString());
				topPadding += lineHeight;
				line.delete(0, line.length());
				line.append(word);
				lineWidth = nextWidth;
			}
		}
		lines.addElement(line.toString());
		return topPadding + lineHeight;
	}

	/**
	 * lineTop follows every line, including lines scrolled above contentTop. y advances only for
	 * drawn lines, so the first visible line lands at the top.
	 */
	protected final void paint(Graphics g, int[] bounds) {
		if (invalid || lines == null) {
			paint(g, bounds[0] + 2, bounds[1] + 2, text);
			return;
		}
		final int count = lines.size();
		final int maxHeight = lineHeight * count;
		// A zero height is replaced by the full text height and written back into the caller's
		// bounds array.
		if (bounds[3] == 0) {
			bounds[3] = maxHeight;
		}
		int lineTop = bounds[1];
		final int width = bounds[2];
		final int height = bounds[3];
		int alignment = this.alignment;
		int paddingTop = 0;
		int param;

		int imageWidth = 0;
		int imageHeight = 0;

		// 17, 5 and 9 fall through to the anchor of 1, 4 and 8 and keep that base alignment for
		// the image and the lines. param here is the image x for that anchor.
		switch (this.alignment) {
		case 17:
			alignment = 1;
		case 1:
			param = bounds[0] + (width / 2);
			break;
		case 5:
			alignment = 4;
		default:
			param = bounds[0];
			break;
		case 9:
			alignment = 8;
		case 8:
			param = bounds[0] + width;
			break;
		}
		// Only 1, 5 and 9 are centred vertically; 17 keeps the text at the top. A height of 100
		// with 6 lines of 10 gives paddingTop 20.
		if ((this.alignment == 1
				|| this.alignment == 5 || this.alignment == 9)
				&& maxHeight < height) {
			paddingTop = (height - maxHeight) / 2;
		}
		int y = bounds[1];
		if (listImage != null) {
			imageWidth = listImage.getWidth() + spaceWidth;
			imageHeight = listImage.getHeight();
			// The image is drawn only while the scroll position is within its height, shifted up
			// by contentTop.
			if (this.contentTop <= imageHeight) {
				g.drawImage(listImage, param, lineTop - this.contentTop,
						alignment | Graphics.TOP);
			}
		}
		for (int i = 0; i < count; i++) {
			if (lineTop - bounds[1] > imageHeight) {
				imageWidth = 0;
			} else if (width - imageWidth < 0) {
				imageWidth = 0;
				while (lineTop - bounds[1] < imageHeight) {
					lineTop += lineHeight;
				}
				y = lineTop;
			}
			if (lineTop - bounds[1] < this.contentTop
					|| y - bounds[1] >= height) {
				lineTop += lineHeight;
				continue;
			}
			final String line = (String) lines.elementAt(i);
			final int strWidth = this.font.stringWidth(line);
			switch (alignment) {
			case 8:
				param = (bounds[0] + (width - imageWidth)) - strWidth;
				break;
			case 1:
				param = bounds[0] + imageWidth
						+ ((width - imageWidth - strWidth) / 2);
				break;
			default:
				param = bounds[0] + imageWidth;
				break;
			}
			font.draw(g, lineCharWidths[i], param, y + paddingTop);
			y += lineHeight;
			lineTop += lineHeight;
		}
		// The footer is painted only when the text runs past the area's height, and savedBounds is
		// copied only in that case, while the host is inactive.
		if (footer != null && lineTop - bounds[1] > height) {
			footer.paint(lineTop, bounds, g, true);
			if (!host.isActive()) {
				savedBounds[0] = bounds[0];
				savedBounds[1] = bounds[1];
				savedBounds[2] = bounds[2];
				savedBounds[3] = bounds[3];
			}
		}
	}

}
