package client;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;

import model.ds.PieceType;

/**
 * Static holder for piece images and toolbar icons, loaded once when the class is first used.
 */
public class Images {

	private Images() {

	}

	/**
	 * Height in pixels of the toolbar icons. The width follows each image's aspect ratio.
	 */
	static final int icon_size = 30;

	/**
	 * This hashmap should contain all the static images previously used by the program (mostly used
	 * in pieces to translate the shortened stated back into proper drawings.
	 */
	public static final HashMap<String, BufferedImage> imageLinks = new HashMap<String, BufferedImage>(5);

	/**
	 * Queen image.
	 */
	public final static BufferedImage PIECE_QUEEN = loadImage("Queen.png",
			PieceType.Queen.identification);

	/**
	 * Ant image.
	 */
	public final static BufferedImage PIECE_ANT = loadImage("Ant.png",
			PieceType.Ant.identification);

	/**
	 * Spider image.
	 */
	public final static BufferedImage PIECE_SPIDER = loadImage("Spider.png",
			PieceType.Spider.identification);

	/**
	 * Bug image.
	 */
	public final static BufferedImage PIECE_BUG = loadImage("Bug.png",
			PieceType.Bug.identification);

	/**
	 * Grasshopper image.
	 */
	public final static BufferedImage PIECE_GRASSHOPPER = loadImage("Grasshopper.png", "grasshopper");

	/**
	 * The magnify icon - zoom in.
	 */
	public final static ImageIcon MAGNIFY_IN = loadScaledImageIcon(icon_size, "Magnify+.png");

	/**
	 * The magnify icon - zoom out.
	 */
	public final static ImageIcon MAGNIFY_OUT = loadScaledImageIcon(icon_size, "Magnify-.png");

	/**
	 * The magnify icon - zoom fit.
	 */
	public final static ImageIcon MAGNIFY_FIT = loadScaledImageIcon(icon_size, "Magnify=.png");
	
	/**
	 * The connect to Server icon.
	 */
	public final static ImageIcon CONNECT = loadScaledImageIcon(icon_size, "Connect.png");
	
	/**
	 * The disconnect from Server icon.
	 */
	public final static ImageIcon DISCONNECT = loadScaledImageIcon(icon_size, "Disconnect.png");
	
	public final static ImageIcon JOIN_GAME = loadScaledImageIcon(icon_size, "Join.png");
	
	public final static ImageIcon START_GAME = loadScaledImageIcon(icon_size, "StartGame.png");
	
	public final static ImageIcon CREATE_GAME = loadScaledImageIcon(icon_size, "CreateGame.png");
	
	public final static ImageIcon EXIT = loadScaledImageIcon(icon_size, "Exit.png");
	
	private static ImageIcon loadScaledImageIcon(int size, String filename) {
		// The path is relative to the working directory, so the program must start from the folder
		// that holds "images".
		ImageIcon ico = new ImageIcon("images" + File.separator + filename);
		
		// Example: a 60x40 image gives ratio 1.5, so at size 30 it is scaled to 45x30. Adding 0.0
		// forces floating-point division.
		double ratio = ico.getIconWidth() / (ico.getIconHeight() + 0.0);
		return new ImageIcon(ico.getImage().getScaledInstance((int)(size * ratio), size, Image.SCALE_SMOOTH));
	}

	/**
	 * Used to stored a loaded image in the images table for later use with the shortcut method.
	 * 
	 * @param filename
	 * @param shortcutname
	 * @return the loaded image
	 */
	private static BufferedImage loadImage(String filename, String shortcutname) {
		ImageIcon icon = new ImageIcon("images" + File.separator + filename);
		Image img = icon.getImage();
		// If the file did not load, the width and height are -1 and the BufferedImage constructor
		// throws.
		BufferedImage buffImg = new BufferedImage(img.getWidth(null), img.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = buffImg.getGraphics();
		g.drawImage(img, 0, 0, null);
		// Copying into an ARGB buffer keeps transparency and gives a drawable BufferedImage.
		imageLinks.put(shortcutname, buffImg);
		return buffImg;
	}
	
	public static BufferedImage rotateImage(BufferedImage img, double angle) {
		// Rotates about the image centre. The output keeps the input size, so corners can be cut
		// off at angles that are not multiples of 180.
		AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(angle), img.getWidth()/2, img.getHeight()/2);
		BufferedImage rotatedImg = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
		Graphics2D g = (Graphics2D)rotatedImg.getGraphics();
		g.setTransform(rotation);
		g.drawImage(img,0,0, null);
		return rotatedImg;
	}
	
	public static BufferedImage flipImage(BufferedImage img, double i) {
		// Scaling y by -1 mirrors the image top to bottom; moving it down by its height keeps it
		// on the canvas.
		AffineTransform at =  AffineTransform.getScaleInstance(1.0, -1.0);
		at.translate(0, -img.getHeight());
		BufferedImage flipImg = new BufferedImage(img.getWidth(), img.getHeight(), img.getType());
		Graphics2D g = (Graphics2D)flipImg.getGraphics();
		g.setTransform(at);
		g.drawImage(img,0,0,null);
		return flipImg;
	}
	
	public static BufferedImage flopImage(BufferedImage img, double i) {
		// Scaling x by -1 mirrors the image left to right; moving it right by its width keeps it
		// on the canvas.
		AffineTransform at =  AffineTransform.getScaleInstance(-1.0, 1.0);
		at.translate(-img.getWidth(), 0);
		BufferedImage flopImg = new BufferedImage(img.getWidth(), img.getHeight(), img.getType());
		Graphics2D g = (Graphics2D)flopImg.getGraphics();
		g.setTransform(at);
		g.drawImage(img,0,0,null);
		return flopImg;
	}
}
