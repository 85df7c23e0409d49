/*
 * Holds the game's sprite data as static byte arrays that every caller shares. loadAll fills each
 * array by asking a ResourceLoader for a named file, and the static getters return whatever
 * reference the matching field currently holds. Every field starts as null, so getters return null
 * until loadAll has run. getCrates and getCratesMask return null again after releaseRaw.
 */
package SyroRia;

/** 
 * Sprite Bank 
*/
class SpriteBank {

	private final static boolean enabled = true;

	static byte[] floor = null;
	static byte[] back = null;
	static byte[] wall = null;
	static byte[] wallMask = null;
	static byte[] crates = null;
	static byte[] cratesMask = null;
	static byte[] crane = null;
	static byte[] craneMask = null;
	static byte[] man	 = null;
	static byte[] manMask = null;
	static byte[] logo = null;
	static byte[] logoMask = null;
	static byte[] font = null;
	static byte[] fontMask = null;
	static byte[] jumps = null;
	static byte[] jumpsMask = null;
	static byte[] hat = null;
	static byte[] hatMask = null;
	
	/**
	 * Replaces every field with the loader's entry for its file name, image and mask pairs side by
	 * side. The collections before and after let any arrays that were replaced be reclaimed.
	 */
	static void loadAll( ResourceLoader res) {

		System.gc();

		floor = res.getEntry("floor.bin");
		back = res.getEntry("back.bin");
		wall = res.getEntry("wall.bin");
		wallMask = res.getEntry("wall.mask");
		crates = res.getEntry("crates.bin");
		cratesMask = res.getEntry("crates.mask");
		crane = res.getEntry("crane.bin");
		craneMask = res.getEntry("crane.mask");
		man = res.getEntry("man.bin");
		manMask = res.getEntry("man.mask");
		logo = res.getEntry("logo.bin");
		logoMask = res.getEntry("logo.mask");
		font = res.getEntry("font.bin");
		fontMask = res.getEntry("font.mask");
		jumps = res.getEntry("jumps.bin");
		jumpsMask = res.getEntry("jumps.mask");
		hat = res.getEntry("hat.bin");
		hatMask = res.getEntry("hat.mask");

		System.gc();
	}

	/**
	 * Drops only the crate image and its mask, leaving all other arrays loaded. getCrates and
	 * getCratesMask then return null until loadAll runs again.
	 */
	static void releaseRaw() {
		cratesMask = null;
		crates = null;

		System.gc();
	}


	static byte[] getFloor() {
		return(floor);
	}

	static byte[] getBack() {
		return(back);
	}

	static byte[] getWall() {
		return(wall);
	}

	static byte[] getWallMask() {
		return(wallMask);
	}

	static byte[] getCrates() {
		return(crates);
	}

	static byte[] getCratesMask() {
		return(cratesMask);
	}

	static byte[] getCrane() {
		return(crane);
	}
	static byte[] getCraneMask() {
		return(craneMask);
	}

	static byte[] getMan() {
		return(man);
	}
	static byte[] getManMask() {
		return(manMask);
	}
	static byte[] getLogo() {
		return(logo);
	}
	static byte[] getLogoMask() {
		return(logoMask);
	}
	static byte[] getFont() {
		return(font);
	}
	static byte[] getFontMask() {
		return(fontMask);
	}
	static byte[] getJumps() {
		return(jumps);
	}
	static byte[] getJumpsMask() {
		return(jumpsMask);
	}
	static byte[] getHat() {
		return(hat);
	}
	static byte[] getHatMask() {
		return(hatMask);
	}

}
