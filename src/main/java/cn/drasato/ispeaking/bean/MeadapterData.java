package cn.drasato.ispeaking.bean;

/**
 * Base of the rows on the me page: subclasses set type (0 MyAudio, 1 PostData,
 * 2 MeCollectionData) before calling getType.
 */
public class MeadapterData {
    protected int type;

    public int getType() {
        return type;
    }
}
