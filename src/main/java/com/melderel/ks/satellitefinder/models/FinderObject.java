package com.melderel.ks.satellitefinder.models;

/**
 * Something the finder can point at, such as a Satellite; its toString is its name.
 *
 * @param <T> the concrete kind of object
 */
public abstract class FinderObject<T> {
}
