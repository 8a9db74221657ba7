package com.dalridex.app.view;

/**
 * 图片选择的图像加载引擎。The picker is the system's own, which draws its own thumbnails, so
 * Matisse only takes this for its builder.
 */
public class Glide4Engine {
}
