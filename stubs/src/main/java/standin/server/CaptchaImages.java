/*
 * Part of the captcha service stand-in (see CaptchaService): draws each challenge picture itself
 * with java.awt (plain shapes and a dot-matrix digit font, so no font files are needed) and
 * writes it as PNG. Every picture comes with the answer it was made for.
 */
package standin.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

final class CaptchaImages {

    /** 5x7 dot-matrix digits. */
    private static final String[][] DIGITS = {
            {" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "},
            {"  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "},
            {" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"},
            {"#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "},
            {"   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "},
            {"#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "},
            {"  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "},
            {"#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "},
            {" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "},
            {" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "},
    };

    private final Random random;

    CaptchaImages(Random random) {
        this.random = random;
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64Png(BufferedImage image) {
        return Base64.getEncoder().encodeToString(png(image));
    }

    private static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    private Color randomColor(int min, int max) {
        return new Color(min + random.nextInt(max - min), min + random.nextInt(max - min), min + random.nextInt(max - min));
    }

    /** An upright outdoor scene (sky, sun, hills, house, tree, ground): up and down are plain to see. */
    private void scene(Graphics2D g, int width, int height) {
        g.setPaint(new GradientPaint(0, 0, new Color(120, 180, 240), 0, height * 0.65f, new Color(200, 230, 255)));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(250, 200, 40));
        g.fill(new Ellipse2D.Double(width * 0.12, height * 0.08, width * 0.16, width * 0.16));
        g.setColor(new Color(110, 150, 110));
        g.fillPolygon(new Polygon(new int[]{0, width * 3 / 10, width * 6 / 10}, new int[]{height * 65 / 100, height * 30 / 100, height * 65 / 100}, 3));
        g.fillPolygon(new Polygon(new int[]{width * 45 / 100, width * 75 / 100, width}, new int[]{height * 65 / 100, height * 38 / 100, height * 65 / 100}, 3));
        g.setColor(new Color(80, 160, 70));
        g.fillRect(0, height * 65 / 100, width, height * 35 / 100);
        // house
        int houseX = width * 52 / 100, houseW = width * 22 / 100, houseTop = height * 50 / 100, houseBottom = height * 80 / 100;
        g.setColor(new Color(200, 150, 100));
        g.fillRect(houseX, houseTop, houseW, houseBottom - houseTop);
        g.setColor(new Color(190, 50, 40));
        g.fillPolygon(new Polygon(new int[]{houseX - houseW / 8, houseX + houseW / 2, houseX + houseW + houseW / 8},
                new int[]{houseTop, houseTop - height * 16 / 100, houseTop}, 3));
        g.setColor(new Color(90, 60, 40));
        g.fillRect(houseX + houseW * 4 / 10, houseBottom - (houseBottom - houseTop) / 2, houseW / 5, (houseBottom - houseTop) / 2);
        // tree
        int treeX = width * 24 / 100;
        g.setColor(new Color(110, 70, 30));
        g.fillRect(treeX, height * 58 / 100, width * 3 / 100, height * 24 / 100);
        g.setColor(new Color(40, 120, 40));
        g.fill(new Ellipse2D.Double(treeX - width * 0.06, height * 0.36, width * 0.15, height * 0.28));
    }

    /** Rotate challenge: a square picture, content inside the inscribed circle, turned `angle` degrees clockwise. */
    BufferedImage rotate(int angle) {
        int size = 240;
        BufferedImage upright = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(upright);
        scene(g, size, size);
        g.dispose();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        g = graphics(image);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setClip(new Ellipse2D.Double(0, 0, size, size));
        // with y pointing down, a positive angle turns clockwise on screen
        g.rotate(Math.toRadians(angle), size / 2.0, size / 2.0);
        g.drawImage(upright, 0, 0, null);
        g.dispose();
        return image;
    }

    /** Background of the slide and text challenges: a light surface with random shapes. */
    private BufferedImage noise(int width, int height, int min, int max) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(image);
        g.setPaint(new GradientPaint(0, 0, randomColor(min, max), width, height, randomColor(min, max)));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 14; i++) {
            g.setColor(randomColor(min, max));
            int w = 20 + random.nextInt(width / 3), h = 20 + random.nextInt(height / 2);
            int x = random.nextInt(width) - w / 2, y = random.nextInt(height) - h / 2;
            if (random.nextBoolean()) g.fillOval(x, y, w, h);
            else g.fillRect(x, y, w, h);
        }
        g.dispose();
        return image;
    }

    static final class Slide {
        BufferedImage background;
        /** A strip as wide as the piece and as tall as the background, the piece at the gap's height. */
        BufferedImage piece;
        int gapX;
        int pieceSize;
        /** The piece's centre at the gap, in % of the background width (what the app sends). */
        double answer;
    }

    Slide slide() {
        int width = 320, height = 160, piece = 50;
        Slide slide = new Slide();
        slide.background = noise(width, height, 90, 230);
        slide.pieceSize = piece;
        slide.gapX = piece + 20 + random.nextInt(width - 2 * piece - 30);
        int gapY = 10 + random.nextInt(height - piece - 20);
        slide.piece = new BufferedImage(piece, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(slide.piece);
        g.drawImage(slide.background.getSubimage(slide.gapX, gapY, piece, piece), 0, gapY, null);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        g.drawRect(1, gapY + 1, piece - 2, piece - 2);
        g.dispose();
        g = graphics(slide.background);
        g.setColor(new Color(0, 0, 0, 140));
        g.fillRect(slide.gapX, gapY, piece, piece);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        g.drawRect(slide.gapX + 1, gapY + 1, piece - 2, piece - 2);
        g.dispose();
        slide.answer = (slide.gapX + piece / 2.0) / width * 100;
        return slide;
    }

    static final class Text {
        BufferedImage image;
        /** The digits to tap, in order. */
        List<String> textList = new ArrayList<>();
        /** Per entry of textList: left, top, right, bottom in % of the picture. */
        List<double[]> boxes = new ArrayList<>();
    }

    /** Four different digits drawn apart; three of them, in random order, are to be tapped. */
    Text text() {
        int width = 320, height = 160, dot = 6, glyphW = 5 * dot, glyphH = 7 * dot;
        BufferedImage image = noise(width, height, 170, 250);
        Graphics2D g = graphics(image);
        List<Integer> digits = new ArrayList<>();
        List<int[]> places = new ArrayList<>();
        while (digits.size() < 4) {
            int digit = random.nextInt(10);
            if (digits.contains(digit)) continue;
            int x = 8 + random.nextInt(width - glyphW - 16);
            int y = 8 + random.nextInt(height - glyphH - 16);
            boolean apart = true;
            for (int[] place : places) {
                if (Math.abs(place[0] - x) < glyphW + 14 && Math.abs(place[1] - y) < glyphH + 14) apart = false;
            }
            if (!apart) continue;
            digits.add(digit);
            places.add(new int[]{x, y});
            g.setColor(randomColor(10, 110));
            String[] rows = DIGITS[digit];
            for (int row = 0; row < rows.length; row++) {
                for (int col = 0; col < rows[row].length(); col++) {
                    if (rows[row].charAt(col) == '#') g.fillRect(x + col * dot, y + row * dot, dot, dot);
                }
            }
        }
        g.dispose();
        Text text = new Text();
        text.image = image;
        List<Integer> order = new ArrayList<>(List.of(0, 1, 2, 3));
        for (int i = 0; i < 3; i++) {
            int index = order.remove(random.nextInt(order.size()));
            int[] place = places.get(index);
            text.textList.add(String.valueOf(digits.get(index)));
            text.boxes.add(new double[]{place[0] * 100.0 / width, place[1] * 100.0 / height,
                    (place[0] + glyphW) * 100.0 / width, (place[1] + glyphH) * 100.0 / height});
        }
        return text;
    }

    static final class Inference {
        BufferedImage image;
        /** The two swapped cells, codes row+column of the 4x2 grid ("00".."13"). */
        String[] swapped;
    }

    /** A 4x2-cell scene with two cells swapped. */
    Inference inference() {
        int width = 400, height = 200, cellW = width / 4, cellH = height / 2;
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(picture);
        scene(g, width, height);
        g.dispose();
        int first = random.nextInt(8);
        int second = random.nextInt(7);
        if (second >= first) second++;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        g = graphics(image);
        g.drawImage(picture, 0, 0, null);
        int[][] cells = {{first, second}, {second, first}};
        for (int[] pair : cells) {
            int fromX = (pair[0] % 4) * cellW, fromY = (pair[0] / 4) * cellH;
            int toX = (pair[1] % 4) * cellW, toY = (pair[1] / 4) * cellH;
            g.drawImage(picture.getSubimage(fromX, fromY, cellW, cellH), toX, toY, null);
        }
        g.dispose();
        Inference inference = new Inference();
        inference.image = image;
        inference.swapped = new String[]{code(first), code(second)};
        return inference;
    }

    private static String code(int cell) {
        return (cell / 4) + "" + (cell % 4);
    }
}
