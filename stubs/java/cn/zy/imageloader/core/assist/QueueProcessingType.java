// Stand-in for the cn.zy.imageloader library (an image loader with Universal Image Loader's API): hands on to the served Universal Image Loader.
package cn.zy.imageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
