package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One box of a gallery layout.
 */
public class GalleryCustomizations extends JsonSerializable {
}
