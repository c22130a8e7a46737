package net.valrivan.qrbill.generator;

/**
 * How a bill is printed: language of the labels, page size, separator lines and file format.
 */
public class BillFormat {

    Language language = Language.EN;
    OutputSize outputSize = OutputSize.A4_PORTRAIT_SHEET;
    SeparatorType separatorType = SeparatorType.DASHED_LINE_WITH_SCISSORS;
    GraphicsFormat graphicsFormat = GraphicsFormat.PDF;

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setOutputSize(OutputSize outputSize) {
        this.outputSize = outputSize;
    }

    public void setSeparatorType(SeparatorType separatorType) {
        this.separatorType = separatorType;
    }

    public void setGraphicsFormat(GraphicsFormat graphicsFormat) {
        this.graphicsFormat = graphicsFormat;
    }
}
