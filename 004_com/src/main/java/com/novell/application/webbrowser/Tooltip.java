/*
 * Shows a small window with the title or alt text of the element under the mouse. handleEvent
 * resolves the nearest ancestor that has such text and records it as the current node. If that
 * node changed, it either schedules a Shower half a second later or hides the window. Shower draws
 * only if the node is still current when it runs, so a quick mouse move cancels a pending tooltip.
 * dispose clears the node for the same reason.
 */
package com.novell.application.webbrowser;

import ice.ri.enhancedawt.browser.gui.MultiLabel;
import ice.storm.StormBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

/**
 * Tooltip window that shows the title or alt attribute of the element
 * under the mouse, after a short delay.
 */
public class Tooltip extends Window implements EventListener
{
   /**
    * The node whose tooltip is pending or shown; Shower compares against it to drop stale shows.
    */
   private Node            currentTooltipNode;
   private MultiLabel      myLabel;
   private StormBase       storm;


   static class Shower implements Runnable
   {
      Tooltip master;
      Node    tooltipNode;
      String  title;
      int     eventX;
      int     eventY;

      Shower(Tooltip inMaster, Node inTooltipNode, String inTitle, int inEventX, int inEventY)
      {
         master      = inMaster;
         tooltipNode = inTooltipNode;
         title       = inTitle;
         eventX      = inEventX;
         eventY      = inEventY;
      }

      public void run()
      {
         if (master.currentTooltipNode == tooltipNode)
         {
            master.myLabel.setText(title, true);
            master.myLabel.invalidate();
            master.invalidate();
            master.pack();
            // Placed 5 pixels right of and below the screen point of the triggering event.
            master.setLocation(eventX+5, eventY+5);
            master.setVisible(true);
         }
      }
   }


   /**
    * Creates a tooltip window.
    *
    * @param   inFrame    Gives the parent frame for the tooltip.
    * @param   inStorm    The Storm object being used.
    *
    */
   public Tooltip(Frame inFrame, StormBase inStorm)
   {
      super(inFrame);
      storm = inStorm;
      
      setSize(200, 30);

      setBackground(new Color(0xffffe1));
      // A mask of 0 enables no extra AWT event types; input comes through the DOM listener.
      enableEvents(0);

      myLabel = new MultiLabel();
      myLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
      add(myLabel);
   }

   
   public void dispose()
   {
      currentTooltipNode = null;
      super.dispose();
   }
   
      
   /**
    * Casts every event to MouseEvent; mouseover and mouseout are treated alike, each re-resolving
    * the tooltip target.
    */
   public void handleEvent(Event inEvent)
   {
      MouseEvent mouseEvent;
      String     eventType;
      Node       targetNode;

      mouseEvent = (MouseEvent)inEvent;
      eventType = mouseEvent.getType();
      targetNode = (Node)mouseEvent.getTarget();

      if (eventType.equals("mouseover") || eventType.equals("mouseout"))
      {
         String  currentTooltip;

         String tooltip  = null;
         currentTooltip = "";

         // If no ancestor carries text, tooltipNode stays the original target with an empty
         // tooltip, which leads to hiding.
         Node tooltipNode = targetNode;
         while (targetNode != null)
         {
            String nodeTooltip;

            if (targetNode instanceof Element)
            {
               Element targetElement = (Element)targetNode;

               // title takes precedence; alt is consulted only when title is absent or empty.
               nodeTooltip = targetElement.getAttribute("title");
               if (nodeTooltip == null || nodeTooltip.length() == 0)
                  nodeTooltip = targetElement.getAttribute("alt");

               if (nodeTooltip != null && nodeTooltip.length() > 0)
               {
                  nodeTooltip = nodeTooltip.trim();
                  currentTooltip = nodeTooltip;
                  tooltipNode = targetNode;
                  break;
               }
            }

            targetNode = targetNode.getParentNode();
         }
         tooltip = currentTooltip;

         // Moving between children of the same titled element resolves to the same node, so
         // nothing is rescheduled or hidden.
         if (currentTooltipNode != tooltipNode)
         {
             currentTooltipNode = tooltipNode;

            if ((tooltipNode != null) && !tooltip.equals(""))
            {
               // The 500 ms delay lets later events change currentTooltipNode and so cancel this
               // Shower.
               storm.runOnEventThreadLater(new Shower(this, tooltipNode, tooltip,
                                      mouseEvent.getScreenX(), mouseEvent.getScreenY()), 500);
            }
            else
            {
               setVisible(false);
            }
         }
      }
   }
}
