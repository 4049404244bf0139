// Stand-in for the IDE: an XML model over a DOM document.
package oracle.bali.xml.model;

import org.w3c.dom.Document;

public abstract class AbstractModel {
  private final Document document;

  protected AbstractModel(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }
}
