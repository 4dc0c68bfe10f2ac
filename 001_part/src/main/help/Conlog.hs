<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- JavaHelp set of Conlog, the console log viewer -->
<helpset version="2.0">
	<title>Conlog Help</title>
	<maps>
		<homeID>conlog</homeID>
		<mapref location="ConlogMap.jhm"/>
	</maps>
	<view>
		<name>TOC</name>
		<label>Contents</label>
		<type>javax.help.TOCView</type>
		<data>ConlogTOC.xml</data>
	</view>
</helpset>
