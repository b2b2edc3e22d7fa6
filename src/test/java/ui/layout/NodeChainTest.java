/*
 * Checks two small parts of the layout node code: the text form of a LayoutNodeChain as nodes are
 * linked in front of its tail, and the order in which NodeChainScope.runOnNode calls its two
 * blocks.
 */
package ui.layout;

import static org.junit.Assert.assertEquals;

import androidx.compose.ui.node.LayoutNode;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import ui.modifier.Modifier;

public class NodeChainTest {

    /**
     * An anonymous node whose toString is its name, so the chain's text can be compared.
     */
    private static Modifier.Node node(String name) {
        return new Modifier.Node() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    @Test
    public void theChainsTextListsEachNodeUpToTheTail() {
        LayoutNodeChain chain = new LayoutNodeChain(new LayoutNode());
        assertEquals("[]", chain.toString());

        Modifier.Node a = node("A");
        // A node joins by pointing its child at the tail and becoming the head through setN; the
        // tail itself never appears in the text.
        a.setChild(chain.getTail());
        chain.setN(a);
        assertEquals("[A]", chain.toString());

        Modifier.Node b = node("B");
        // B goes between A and the tail by relinking children only; the head stays A.
        a.setChild(b);
        b.setChild(chain.getTail());
        assertEquals("[A,B]", chain.toString());
    }

    @Test
    public void runOnNodeRunsTheBlockOnTheNodeThenOnEndOnce() {
        // An empty anonymous subclass; the test only checks it comes back as the block's argument.
        ChainNode node = new ChainNode() {};
        List<Object> calls = new ArrayList<>();
        new NodeChainScope().runOnNode(node, n -> {
            calls.add(n);
            return Unit.INSTANCE;
        }, () -> {
            calls.add("end");
            return Unit.INSTANCE;
        });
        assertEquals(List.of(node, "end"), calls);
    }
}
